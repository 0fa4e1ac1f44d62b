/*
 * Tests coroutine-style runtime pieces with JUnit. A Step lambda builds its intercepted form
 * through a context interceptor and releases that form after resuming. Function-reference wrappers
 * forward to their targets, and a token handler completes a callback's task. TaskRunner uses an
 * integer kind to choose what it does with its two arguments. Recorder acts as the completion
 * continuation, and lists or one-element int arrays captured by lambdas record what was called and
 * in what order.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;

import org.junit.Test;

public class KotlinRuntimeTest {

    /** A continuation that records what it is resumed with. */
    record Recorder(ExecutionContext getContext, List<Object> results) implements ResumeTarget {
        /**
         * Starts with an empty mutable list, so each resumeWith call appends one entry in arrival
         * order.
         */
        Recorder(ExecutionContext context) {
            this(context, new ArrayList<>());
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    /**
     * A one-argument lambda whose body turns the resume value into "got " plus that value, so
     * resuming with 1 yields "got 1".
     */
    static class Step extends LambdaImpl {
        Step(ResumeTarget completion) {
            super(1, completion);
        }

        @Override
        protected Object invokeSuspend(Object result) {
            return "got " + result;
        }
    }

    @Test
    public void interceptedIsBuiltOnceAndReleased() {
        // With no interceptor in the context, intercepted() returns the step itself. After
        // releaseIntercepted, it returns the COMPLETED marker instead.
        Step direct = new Step(new Recorder(key -> null));
        assertSame(direct, direct.intercepted());
        direct.releaseIntercepted();
        assertSame(EmptyState.COMPLETED, direct.intercepted());

        List<Runnable> dispatched = new ArrayList<>();
        // The interceptor only queues the runnable, so nothing resumes until the test runs it.
        ContextInterceptor interceptor = dispatched::add;
        Recorder completion = new Recorder(key -> key == ContextKeys.INTERCEPTOR ? interceptor : null);
        Step step = new Step(completion);
        ContinuationRef intercepted = step.intercepted();
        assertTrue(intercepted instanceof DispatchedStep);
        assertSame(intercepted, step.intercepted());
        int[] released = {0};
        // Stores a counting CancellableStep in the wrapper's STATE field. The count reaching 1
        // below shows the release path invoked it exactly once.
        DispatchedStep.STATE.set((DispatchedStep) intercepted, (CancellableStep) () -> released[0]++);
        // Resuming the dispatched wrapper only hands a runnable to the interceptor, so the
        // completion has no results yet.
        intercepted.resumeWith(1);
        assertTrue(completion.results.isEmpty());
        // Running the dispatched block resumes the step, which then releases its intercepted form.
        dispatched.get(0).run();
        assertEquals(List.of("got 1"), completion.results);
        assertEquals(1, released[0]);
        assertSame(EmptyState.COMPLETED, step.intercepted());
        // A step built without a completion throws NullPointerException when asked for its
        // context.
        assertThrows(NullPointerException.class, () -> new Step(null).getContext());
    }

    @Test
    public void lambdaAndReflectionPieces() {
        // A null completion is accepted. toString then reports the arity as "lambda/1", while a
        // step with a completion describes itself as a continuation.
        Step lambda = new Step(null);
        assertEquals(1, lambda.getArity());
        assertEquals("lambda/1", lambda.toString());
        assertTrue(new Step(new Recorder(key -> null)).toString().startsWith("Continuation at "));
        assertSame(String.class, ReflectionHolder.createKClass(String.class).jClass);
    }

    @Test
    public void functionReferencesCallTheirTargets() {
        // The factory reference takes an int id and the previous segment, and the id 3 ends up in
        // the long id field.
        PermitSegment previous = new PermitSegment(2L, null, 0);
        PermitSegment segment = (PermitSegment) CreateSegment.createSegmentInstance.invoke(3, previous);
        assertEquals(3L, segment.id);
        assertSame(previous, segment.prev);

        List<Object> emitted = new ArrayList<>();
        ValueCollector collector = (value, continuation) -> {
            emitted.add(value);
            return "emitted";
        };
        // Forwards the value and continuation to the collector and returns the collector's own
        // result.
        assertEquals("emitted", EmitFunctionReference.INSTANCE.invoke(collector, 42, null));
        assertEquals(List.of(42), emitted);

        List<Throwable> errors = new ArrayList<>();
        ErrorHandler handler = errors::add;
        IOException error = new IOException("x");
        // Arity-1 reference to the handler's onError. invoke passes the throwable through and
        // returns Unit.INSTANCE, since the target is void.
        ErrorCallbackReference onError = new ErrorCallbackReference(1, handler, ErrorHandler.class, "onError", "onError(Ljava/lang/Throwable;)V", 0, 0);
        assertSame(Unit.INSTANCE, onError.invoke(error));
        assertEquals(List.of(error), errors);

        int[] backs = {0};
        BackCallback back = () -> backs[0]++;
        // Kinds 0 and 1 each call handleBack once, so the counter ends at 2.
        for (int kind = 0; kind < 2; kind++) {
            assertSame(Unit.INSTANCE, new NotifyAction(0, back, BackCallback.class, "handleBack", "handleBack()V", 0, 0, kind).invoke());
        }
        assertEquals(2, backs[0]);
    }

    @Test
    public void outcomeAndTokenHandlerDeliverResults() {
        assertTrue(Outcome.SUCCESS.success && !Outcome.FAILURE.success);

        ResponseCallback sink = new ResponseCallback();
        // The predicate flags a token as expired when expiresIn is 0. A first value of 3 is
        // ignored, an expired token is ignored, and a null string throws.
        TokenEventHandler handler = new TokenEventHandler(token -> token.expiresIn == 0, sink);
        assertFalse(handler.onToken(new Token(3, "t", 60, 5)));
        assertFalse(handler.onToken(new Token(4, "t", 0, 5)));
        assertThrows(NullPointerException.class, () -> handler.onToken(new Token(4, null, 60, 5)));
        assertTrue(handler.onToken(new Token(4, "t", 60, 5)));
        // The accepted token reaches the sink's task as a TokenEntry carrying the string, 60 as
        // expiresIn and 5 as createdAt.
        TokenEntry entry = (TokenEntry) sink.task.getResult();
        assertEquals("t/60/5", entry.token + "/" + entry.expiresIn + "/" + entry.createdAt);

        ResponseCallback failed = new ResponseCallback();
        IllegalStateException error = new IllegalStateException();
        // onException reports the error as handled and fails the callback's task with that same
        // exception.
        assertTrue(new TokenEventHandler(token -> false, failed).onException(error));
        assertSame(error, failed.task.getException());
    }

    @Test
    public void taskRunnerQueueProviderBufferAndFutureKinds() throws Exception {
        List<Runnable> executed = new ArrayList<>();
        TaskQueue queue = new TaskQueue(executed::add);
        List<String> order = new ArrayList<>();
        queue.execute(() -> {
            order.add("first");
            throw new IllegalStateException("first failed");
        });
        queue.execute(() -> order.add("second"));
        // While the first task is pending, the second is held in the queue rather than passed to
        // the executor.
        assertEquals(1, executed.size());
        assertThrows(IllegalStateException.class, () -> executed.get(0).run());
        // The executor received the second task even though the first threw, so a failing task
        // does not stall the queue.
        assertEquals(2, executed.size());
        executed.get(1).run();
        assertEquals(List.of("first", "second"), order);
        // Kind 0 with a null second argument throws NullPointerException without running the
        // runnable, so order keeps its two entries.
        assertThrows(NullPointerException.class, () -> new TaskRunner(0, null, (Runnable) () -> order.add("never")).run());
        assertEquals(2, order.size());

        DeferredProvider provider = new DeferredProvider(new PendingCallback(0));
        ValueHolder value = () -> "v";
        // Kind 4 installs the value as the provider's delegate and clears its pending callback.
        // Running it again on the same provider throws IllegalStateException.
        new TaskRunner(4, provider, value).run();
        assertSame(value, provider.delegate);
        assertNull(provider.pending);
        assertThrows(IllegalStateException.class, () -> new TaskRunner(4, provider, value).run());

        ResultBuffer buffer = new ResultBuffer(new HashSet<>());
        // With only providers set, kind 5 records the provider itself. Once values has a set, the
        // next run adds the provided "v" there instead.
        new TaskRunner(5, buffer, value).run();
        assertEquals(Set.of(value), buffer.providers);
        buffer.values = new HashSet<>();
        new TaskRunner(5, buffer, value).run();
        assertEquals(Set.of("v"), buffer.values);

        Listener listener = new Listener();
        DeferredResult result = new DeferredResult();
        listener.future = result;
        // Kind 10 completes the listener's future with the callable's result. A checked exception
        // becomes the failure, which get wraps in ExecutionException.
        new TaskRunner(10, (Callable<Object>) () -> 5, listener).run();
        assertEquals(5, result.get());
        DeferredResult failed = new DeferredResult();
        listener.future = failed;
        new TaskRunner(10, (Callable<Object>) () -> {
            throw new IOException("io");
        }, listener).run();
        ExecutionException error = assertThrows(ExecutionException.class, failed::get);
        assertTrue(error.getCause() instanceof IOException);
        listener.future = new DeferredResult();
        // An Error from the callable is rethrown from run rather than stored in the future.
        assertThrows(AssertionError.class, () -> new TaskRunner(10, (Callable<Object>) () -> {
            throw new AssertionError("error");
        }, listener).run());
    }
}
