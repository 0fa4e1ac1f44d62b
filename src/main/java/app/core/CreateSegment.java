/*
 * Singleton two-argument function reference that builds a PermitSegment from a boxed id and the
 * preceding segment; the signature string names the target.
 */
package app.core;

public final class CreateSegment extends MethodReference
    implements TwoArgFunction {
  public static final CreateSegment createSegmentInstance =
      new CreateSegment(2, SemaphoreHelpers.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

  @Override
  public final Object invoke(Object boxedId, Object previous) {
    // Any boxed Number is accepted and narrowed to long; a null id fails here.
    long id = ((Number)boxedId).longValue();
    PermitSegment prev = (PermitSegment)previous;
    // New segment from the id, the previous segment and 0.
    return new PermitSegment(id, prev, 0);
  }

  public CreateSegment(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }
}
