package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class person_register extends AppCompatActivity {
}
