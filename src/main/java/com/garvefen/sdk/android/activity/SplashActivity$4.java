package com.garvefen.sdk.android.activity;
