package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class confirmitem2 extends AppCompatActivity {
}
