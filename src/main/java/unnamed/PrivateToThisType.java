package unnamed;

/** Specifies the access level {@code private to this class}. */
public final class PrivateToThisType extends AccessLevel {

  public static final PrivateToThisType PRIVATE_TO_THIS =
      new PrivateToThisType("private_to_this", /* isStatic= */ false);

  @Override
  public final String getDisplayName() {
    // In Java source the block comment is ignored, so this still reads as plain private.
    return "private/*private to this*/";
  }

  public PrivateToThisType(String displayName, boolean isStatic) {
    super(displayName, isStatic);
  }
}
