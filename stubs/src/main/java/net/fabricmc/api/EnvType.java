// Stand-in for Fabric Loader's EnvType: the two sides a class may be marked for.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
