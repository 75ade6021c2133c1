/*
 * Block entity render state adding one public list of entity leash states, null until assigned.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.state;

import java.util.List;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public final class PulleyHeadRenderState extends BlockEntityRenderState
{
	public List<EntityRenderState.LeashState> leashStates;
}
