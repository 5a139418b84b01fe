/*
 * Wraps every button press so the waypoint editor can look at the button before its action runs
 * and finish its commit afterwards. The HEAD hook stores whatever beforeConfirm returns in a
 * per-button field, and the RETURN hook takes that value, clears the field and passes it to
 * afterConfirm.
 */
package com.fentadex.mixin;

import com.fentadex.xaero.XaeroWaypointEditor;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.InputWithModifiers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 按钮按下前记录路径点编辑器的待提交状态，按下后再交给编辑器提交。
 */
@Mixin(Button.class)
public abstract class ButtonMixin {
    @Unique
    private XaeroWaypointEditor.Commit fentadex$commit;

    @Inject(method = "onPress", at = @At("HEAD"))
    private void fentadex$before(InputWithModifiers input, CallbackInfo ci) {
        fentadex$commit = XaeroWaypointEditor.beforeConfirm((Button) (Object) this);
    }

    @Inject(method = "onPress", at = @At("RETURN"))
    private void fentadex$after(InputWithModifiers input, CallbackInfo ci) {
        final XaeroWaypointEditor.Commit commit = fentadex$commit;
        // The field is cleared before the hand-off, so a later press of this button never sees
        // this commit, even if afterConfirm throws.
        fentadex$commit = null;
        XaeroWaypointEditor.afterConfirm(commit);
    }
}
