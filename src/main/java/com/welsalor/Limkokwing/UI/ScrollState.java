package com.welsalor.Limkokwing.UI;

/** Which way a scroll went when the finger left the screen. */
public enum ScrollState {
    STOP, UP, DOWN
}
