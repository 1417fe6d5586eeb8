package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class pc_register extends AppCompatActivity {
}
