package com.welsalor.Limkokwing.GlobalCampus;

/**
 * An industry visit of a global-campus course; the course page keeps a list of them.
 */
public class IndustryVisit {
}
