// Stand-in for Bukkit's Event: what the server hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
