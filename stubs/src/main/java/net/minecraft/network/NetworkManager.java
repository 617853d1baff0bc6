// Stand-in for Minecraft's NetworkManager: the client's connection, unused here.
package net.minecraft.network;

public class NetworkManager {
}
