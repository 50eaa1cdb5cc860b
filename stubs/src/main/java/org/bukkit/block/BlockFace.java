// Stand-in for the Bukkit API's BlockFace enum.
package org.bukkit.block;

/**
 * Real BlockFace has more faces.
 */
public enum BlockFace { NORTH, EAST, SOUTH, WEST, UP, DOWN, SELF }
