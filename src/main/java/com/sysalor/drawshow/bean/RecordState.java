package com.sysalor.drawshow.bean;

/**
 * Whether the drawing is being recorded.
 */
public enum RecordState {
    PLAY, STOP
}
