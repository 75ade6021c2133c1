// Stand-in for Minecraft 26.1.2's Mob: a living entity with goals, a target, navigation, look and move controls and
// spawn hooks; path finding is not modelled, the mobs' own goals and server steps run each tick, then its travel.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
    private final Set<EquipmentSlot> guaranteedDrops = EnumSet.noneOf(EquipmentSlot.class);
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected final PathNavigation navigation = new PathNavigation();
    protected final LookControl lookControl = new LookControl();
    protected final MoveControl moveControl = new MoveControl();
    private final Sensing sensing = new Sensing(this);
    protected int xpReward;
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    /** Subclasses add their goals here; the constructor calls it on a server. */
    protected void registerGoals() {
    }

    /** Mobs keep no synched data or saved fields of their own in the stand-in. */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /**
     * The server step (none without AI): the target goals, the goals, the mob's own step, then navigation, look and
     * move act (the move control last: the stand-in's head turns the whole mob, so a walking mob faces its way).
     */
    @Override
    protected void serverAiStep(ServerLevel level) {
        if (noAi) {
            return;
        }
        targetSelector.tick();
        goalSelector.tick();
        customServerAiStep(level);
        navigation.tick(this);
        lookControl.tick(this);
        moveControl.tick(this);
    }

    /** A mob without AI does not move either. */
    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || noAi;
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    /** Sets the mob up when it spawns (naturally, from an egg, a spawner, ...); answers the group data to share. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData) {
        return spawnGroupData;
    }

    public GoalSelector getGoalSelector() {
        return goalSelector;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    /** A mob without AI takes no server step and does not move. */
    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setGuaranteedDrop(EquipmentSlot slot) {
        guaranteedDrops.add(slot);
    }

    /** Hits the target with the mob's attack damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        return target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** A player uses this mob: its own interaction. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // Despawning is not rebuilt: the stand-in never despawns a mob by itself.

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    public void checkDespawn() {
    }

    public int getMaxSpawnClusterSize() {
        return 4;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    /** Natural spawn rules of a plain mob: always. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level,
            EntitySpawnReason reason, net.minecraft.core.BlockPos pos, RandomSource random) {
        return true;
    }
}
