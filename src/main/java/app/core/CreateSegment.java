package app.core;

public final class CreateSegment extends MethodReference
    implements TwoArgFunction {
  public static final CreateSegment createSegmentInstance =
      new CreateSegment(2, SemaphoreHelpers.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

  @Override
  public final Object invoke(Object p1, Object p2) {
    // The segment id arrives boxed as a Number and is read as a long.
    long p12 = ((Number)p1).longValue();
    PermitSegment p2a = (PermitSegment)p2;
    int $i$f$createSegment = SemaphoreHelpers.segmentSize;
    // New segment from the id, the previous segment p2 and 0.
    return new PermitSegment(p12, p2a, 0);
  }

  public CreateSegment(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }
}
