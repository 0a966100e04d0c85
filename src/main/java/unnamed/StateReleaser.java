package unnamed;

public final class StateReleaser implements z80 {

  public final g80 owner;

  /**
   * owner is kept only so that a() can check it for null.
   */
  public StateReleaser(final g80 owner) {
    this.owner = owner;
  }

  @Override
  public final void a() {
    // only fails when owner is null
    owner.getClass();
  }
}
