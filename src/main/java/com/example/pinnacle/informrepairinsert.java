package com.example.pinnacle;

import androidx.appcompat.app.AppCompatActivity;

public class informrepairinsert extends AppCompatActivity {
}
