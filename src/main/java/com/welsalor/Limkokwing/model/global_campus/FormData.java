package com.welsalor.Limkokwing.model.global_campus;

/**
 * JSON reply of the join form: status is "success" when the entry was stored.
 */
public class FormData {

    private String status;

    private String message;
}
