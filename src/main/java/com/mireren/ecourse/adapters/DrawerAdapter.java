package com.mireren.ecourse.adapters;

/** Only a field type of MainActivity: no code builds a drawer. */
public class DrawerAdapter {
}
