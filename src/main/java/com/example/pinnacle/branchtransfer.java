package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class branchtransfer extends AppCompatActivity {
}
