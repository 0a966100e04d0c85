package unnamed;

/** Selects the {@link Engine} by the platform version; an unknown version gets the modern one. */
public abstract class PlatformSupport {

   public PlatformSupport() { }

   public PlatformSupport(int unused) { }

   /**
    * Computed once at class load; a null sdkInt selects ModernEngine, as does 34 or above.
    */
   public static final Engine engine = JavaVersion.sdkInt != null && JavaVersion.sdkInt.intValue() < 34 ? new LegacyEngine() : new ModernEngine();

}
