/*
 * Gives read access to the client level's private block state prediction handler through a
 * generated accessor method.
 */
package com.fentadex.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** 暴露客户端世界的方块状态预测处理器。 */
@Mixin(ClientLevel.class)
public interface ClientLevelAccessor {
    @Accessor("blockStatePredictionHandler")
    BlockStatePredictionHandler fentadex$getPredictionHandler();
}
