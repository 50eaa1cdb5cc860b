// Stand-in for Kingdoms' GameManagement, held as a type (only the members this plug-in calls).
package org.kingdoms.manager.game;

public class GameManagement {
}
