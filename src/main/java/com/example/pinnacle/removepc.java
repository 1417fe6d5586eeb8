package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class removepc extends AppCompatActivity {
}
