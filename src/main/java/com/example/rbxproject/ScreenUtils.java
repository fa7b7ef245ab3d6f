package com.example.rbxproject;

/**
 * Named by LastPage's unused mScreenUtils field; it has no members yet.
 */
public class ScreenUtils {
}
