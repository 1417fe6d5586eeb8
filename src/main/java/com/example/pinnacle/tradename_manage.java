package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class tradename_manage extends AppCompatActivity {
}
