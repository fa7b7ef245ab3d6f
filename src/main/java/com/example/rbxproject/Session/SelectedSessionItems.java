package com.example.rbxproject.Session;

/**
 * Held by SessionCustomBeatAdapter; nothing reads or writes it yet.
 */
public class SelectedSessionItems {
}
