// Stand-in for Mojang brigadier (com.mojang.brigadier).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
