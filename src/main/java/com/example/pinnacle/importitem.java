package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class importitem extends AppCompatActivity {
}
