package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class cutmainstock extends AppCompatActivity {
}
