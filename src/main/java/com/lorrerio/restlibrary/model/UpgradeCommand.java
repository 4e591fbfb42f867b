/*
 * Command payload whose only field, upgrade_command, is always true.
 */
package com.lorrerio.restlibrary.model;

public class UpgradeCommand {
    private final boolean upgrade_command;

    public UpgradeCommand() {
        upgrade_command = true;
    }
}
