/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lorrerio.attivitapp_smartphone;

public class DataBindingTriggerClass {
}
