// Stand-in for Minecraft's RegistryFriendlyByteBuf, the buffer play payloads are encoded into. Not the real class.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
