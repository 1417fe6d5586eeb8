package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class bankmanage extends AppCompatActivity {
}
