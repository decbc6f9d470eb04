package plugin;

/** Marks a plugin service that stays bound and is told of each app launch. */
public interface BoundPlugin {
}
