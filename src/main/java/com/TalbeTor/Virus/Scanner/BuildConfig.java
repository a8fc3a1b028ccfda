package com.TalbeTor.Virus.Scanner;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
