/*
 * Builds and animates a floating ghost model that holds four body variants (SPOOK, WRAITH,
 * ILLAGER, ECLIPSE) as sibling subtrees of one mesh, so one baked layer serves every variant.
 * createBodyLayer calls addVariant once per variant, and the constructor then looks up each
 * variant's head, torso and arm parts by name into per-variant maps. Every frame, setupAnim hides
 * all variant roots, shows the one chosen by the render state, and poses that variant's parts from
 * its age, pitch, yaw and charging flag.
 */
package fr.zalvilio.sanctuary26.itsalive.client.model;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.GhostRenderState;
import fr.zalvilio.sanctuary26.itsalive.entity.GhostVariant;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

public final class GhostModel extends EntityModel<GhostRenderState> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
        ItsAliveMod.id("ghost"),
        "main"
    );

    private static final float DEG_TO_RAD = 0.017453292F;

    /**
     * Filled by the constructor for every GhostVariant value, so each value needs a subtree named
     * by its modelName in the baked root, or getChild fails there.
     */
    private final Map<GhostVariant, ModelPart> variantRoots = new EnumMap<>(GhostVariant.class);
    private final Map<GhostVariant, ModelPart> heads = new EnumMap<>(GhostVariant.class);
    private final Map<GhostVariant, ModelPart> rightArms = new EnumMap<>(GhostVariant.class);
    private final Map<GhostVariant, ModelPart> leftArms = new EnumMap<>(GhostVariant.class);
    private final Map<GhostVariant, ModelPart> torsos = new EnumMap<>(GhostVariant.class);

    public GhostModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);

        for (GhostVariant variant : GhostVariant.values()) {
            ModelPart variantRoot = root.getChild(variant.modelName());
            variantRoots.put(variant, variantRoot);
            heads.put(variant, variantRoot.getChild("head"));
            torsos.put(variant, variantRoot.getChild("torso"));
            rightArms.put(variant, variantRoot.getChild("right_arm"));
            leftArms.put(variant, variantRoot.getChild("left_arm"));
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        addVariant(root, GhostVariant.SPOOK, false, false);
        addVariant(root, GhostVariant.WRAITH, false, false);
        addVariant(root, GhostVariant.ILLAGER, true, false);
        addVariant(root, GhostVariant.ECLIPSE, false, false);

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(GhostRenderState state) {
        super.setupAnim(state);

        // Hiding every root first means only the selected variant draws, even if the previous
        // frame showed a different one.
        for (ModelPart root : variantRoots.values()) {
            root.visible = false;
        }

        // A null or unmapped variant falls back to the SPOOK parts, because EnumMap.get returns
        // null for such a key.
        ModelPart variantRoot = variantRoots.getOrDefault(state.variant, variantRoots.get(GhostVariant.SPOOK));
        ModelPart head = heads.getOrDefault(state.variant, heads.get(GhostVariant.SPOOK));
        ModelPart torso = torsos.getOrDefault(state.variant, torsos.get(GhostVariant.SPOOK));
        ModelPart rightArm = rightArms.getOrDefault(state.variant, rightArms.get(GhostVariant.SPOOK));
        ModelPart leftArm = leftArms.getOrDefault(state.variant, leftArms.get(GhostVariant.SPOOK));
        // All three waves are driven by the same tick counter at different rates. For example, bob
        // has period 2π/0.16, about 39 ticks, and moves up to ±0.75 units, while armSway swings up
        // to ±0.18 rad.
        float bob = Mth.sin(state.ageInTicks * 0.16F) * 0.75F;
        float sway = Mth.sin(state.ageInTicks * 0.09F) * 0.08F;
        float armSway = Mth.sin(state.ageInTicks * 0.22F) * 0.18F;

        variantRoot.visible = true;
        variantRoot.yRot = 0.0F;
        // Charging lowers the whole body by a further 0.45 units on top of the bob.
        variantRoot.y = bob - (state.isCharging ? 0.45F : 0.0F);
        variantRoot.zRot = sway;

        // The head keeps its 15° forward tilt and follows only a quarter of the pitch. For
        // example, a pitch of 40° gives 15 + 10 = 25°.
        head.xRot = 15.0F * DEG_TO_RAD + state.xRot * DEG_TO_RAD * 0.25F;
        head.yRot = state.yRot * DEG_TO_RAD * 0.18F;
        head.zRot = 2.5F * DEG_TO_RAD + sway * 0.5F;

        // This replaces the torso's baked rotation every frame, leaning it 10° further forward
        // while charging.
        torso.xRot = (state.isCharging ? 27.5F : 17.5F) * DEG_TO_RAD;

        // The arms reach from -72° to -98° while charging, and armSway is added on one side and
        // subtracted on the other, so the arms swing in opposite phase.
        rightArm.xRot = (state.isCharging ? -98.0F : -72.0F) * DEG_TO_RAD + armSway;
        leftArm.xRot = (state.isCharging ? -98.0F : -72.0F) * DEG_TO_RAD - armSway;
        rightArm.zRot = -8.0F * DEG_TO_RAD - sway;
        leftArm.zRot = 8.0F * DEG_TO_RAD - sway;
    }

    /**
     * Adds one variant under its modelName. The illager flag makes the head 10 tall instead of 8
     * and the torso 6 deep instead of 4, adds a nose, and moves the lower-arm texture row from 35
     * to 39.
     */
    private static void addVariant(PartDefinition root, GhostVariant variant, boolean illager, boolean leaner) {
        String name = variant.modelName();
        PartDefinition ghost = root.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.ZERO);
        int headHeight = illager ? 10 : 8;
        int torsoDepth = illager ? 6 : 4;
        // The helpers below give SPOOK the torso offsets (24,16) and (0,16), ILLAGER (0,18) and
        // (28,18), and the other variants (0,16) and (24,16), all on the 64×64 texture.
        int firstTorsoU = firstTorsoU(variant);
        int firstTorsoV = firstTorsoV(variant);
        int secondTorsoU = secondTorsoU(variant);
        int secondTorsoV = secondTorsoV(variant);

        PartDefinition head = ghost.addOrReplaceChild(
            "head",
            CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, (float) -headHeight, -4.0F, 8.0F, (float) headHeight, 8.0F),
            PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 15.0F * DEG_TO_RAD, 0.0F, 2.5F * DEG_TO_RAD)
        );

        if (illager) {
            head.addOrReplaceChild(
                "nose",
                CubeListBuilder.create().texOffs(16, 39).addBox(-1.0F, -3.0F, -6.0F, 2.0F, 4.0F, 2.0F),
                PartPose.ZERO
            );
        }

        ghost.addOrReplaceChild(
            "torso",
            CubeListBuilder.create().texOffs(firstTorsoU, firstTorsoV)
                .addBox(-4.0F, 0.0F, (float) -torsoDepth / 2.0F, 8.0F, 15.0F, (float) torsoDepth),
            PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (leaner ? 20.0F : 17.5F) * DEG_TO_RAD, 0.0F, 0.0F)
        ).addOrReplaceChild(
            "inner_torso",
            CubeListBuilder.create().texOffs(secondTorsoU, secondTorsoV)
                .addBox(-4.0F, 3.0F, (float) -torsoDepth / 2.0F, 8.0F, 15.0F, (float) torsoDepth),
            PartPose.ZERO
        );

        PartDefinition rightArm = ghost.addOrReplaceChild(
            "right_arm",
            CubeListBuilder.create(),
            PartPose.offsetAndRotation(5.1F, 2.0F, 0.0F, -72.0F * DEG_TO_RAD, -7.75F * DEG_TO_RAD, -8.0F * DEG_TO_RAD)
        );
        rightArm.addOrReplaceChild(
            "upper",
            CubeListBuilder.create().texOffs(32, 0).addBox(-1.1F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
            PartPose.ZERO
        );
        rightArm.addOrReplaceChild(
            "lower",
            CubeListBuilder.create().texOffs(0, illager ? 39 : 35).addBox(-1.1F, 1.0F, -2.0F, 4.0F, 11.0F, 4.0F),
            PartPose.ZERO
        );

        PartDefinition leftArm = ghost.addOrReplaceChild(
            "left_arm",
            CubeListBuilder.create(),
            PartPose.offsetAndRotation(-5.0F, 2.0F, 0.0F, -75.0F * DEG_TO_RAD, 5.15F * DEG_TO_RAD, 8.0F * DEG_TO_RAD)
        );
        leftArm.addOrReplaceChild(
            "upper",
            CubeListBuilder.create().texOffs(32, 0).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
            PartPose.ZERO
        );
        leftArm.addOrReplaceChild(
            "lower",
            CubeListBuilder.create().texOffs(0, illager ? 39 : 35).addBox(-3.0F, 1.0F, -2.0F, 4.0F, 11.0F, 4.0F),
            PartPose.ZERO
        );
    }

    private static int firstTorsoU(GhostVariant variant) {
        if (variant == GhostVariant.SPOOK) {
            return 24;
        }
        return 0;
    }

    private static int firstTorsoV(GhostVariant variant) {
        return variant == GhostVariant.ILLAGER ? 18 : 16;
    }

    private static int secondTorsoU(GhostVariant variant) {
        if (variant == GhostVariant.SPOOK) {
            return 0;
        }
        return variant == GhostVariant.ILLAGER ? 28 : 24;
    }

    private static int secondTorsoV(GhostVariant variant) {
        return variant == GhostVariant.ILLAGER ? 18 : 16;
    }
}
