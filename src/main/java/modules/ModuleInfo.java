package modules;

/** The module a fragment shows. */
public final class ModuleInfo {
    public final String moduleId;

    public ModuleInfo(String moduleId) {
        this.moduleId = moduleId;
    }
}
