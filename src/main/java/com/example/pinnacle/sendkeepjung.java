package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class sendkeepjung extends AppCompatActivity {
}
