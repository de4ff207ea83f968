// Stand-in for Bukkit's CommandSender: who sends a command and receives messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();
}
