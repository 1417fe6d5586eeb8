package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class checktencoin extends AppCompatActivity {
}
