package com.sysalor.drawshow.base;

/**
 * Who is drawing: a teacher recording a tutorial, a student following one, a new drawing, or a
 * work reopened from the gallery.
 */
public enum ActionSelectType {
    TEACHER, STUDENT, NEW, GALLERY
}
