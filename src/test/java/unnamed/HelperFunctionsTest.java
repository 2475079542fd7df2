/*
 * Plain JUnit tests, with no Android runtime, for small text, checking, disposal, coroutine and
 * collection helpers. Each test builds its inputs by hand, calls the helper as a caller would and
 * compares exact outputs. PinyinSearcher reads its readings from the static pinyinMap, which the
 * test replaces wholesale before creating a searcher, so every searcher shares whatever map was
 * set last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Predicate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

import org.junit.Test;

/** The uncalled utilities that need no Android, each called as a caller would. */
public class HelperFunctionsTest {

    @Test
    public void pinyinSearchFindsByTextFullPinyinAndInitials() {
        // Raw maps in the shape the searcher reads. Each character maps to a list of readings,
        // each a map with the key yin. 重 gets two readings, so either one may match.
        HashMap map = new HashMap();
        map.put("重", readings("chong", "zhong"));
        map.put("庆", readings("qing"));
        map.put("北", readings("bei"));
        // The separator gets a reading of its own, none, which must not stop 北·京 from matching
        // beijing or bj below.
        map.put("·", readings("none"));
        map.put("京", readings("jing"));
        PinyinSearcher.pinyinMap = map;
        PinyinSearcher searcher = new PinyinSearcher();
        // Before setEntries there is nothing to search, and the result is an empty list rather
        // than an error.
        assertEquals(List.of(), searcher.search("cq"));
        searcher.setEntries(new ArrayList(List.of(new String[]{"重庆", "chongqing"}, new String[]{"北·京", ""},
                new String[]{"北京2", ""})));

        // Initials and full pinyin both match, from either reading of 重, and case is ignored, as
        // ZhongQing shows below.
        assertEquals(List.of("重庆"), searcher.search("zq"));
        assertEquals(List.of("重庆"), searcher.search("cq"));
        assertEquals(List.of("重庆"), searcher.search("ZhongQing"));
        // A query that is part of the text itself matches without going through pinyin.
        assertEquals(List.of("重庆"), searcher.search("庆"));
        assertEquals(List.of("北·京", "北京2"), searcher.search("beijing")); // 2 has no reading: it is skipped
        assertEquals(List.of("北·京", "北京2"), searcher.search("bj"));
        assertEquals(List.of(), searcher.search("sh"));
        // A single space is expected to match every entry, in entry order.
        assertEquals(List.of("重庆", "北·京", "北京2"), searcher.search(" "));
    }

    private static ArrayList readings(String... yins) {
        ArrayList list = new ArrayList();
        for (String yin : yins) {
            HashMap reading = new HashMap();
            reading.put("yin", yin);
            list.add(reading);
        }
        return list;
    }

    @Test
    public void stringMatchCheckerComparesTrimmedIgnoringCase() {
        // check returns an int code, comparing its third and fourth arguments: 1 when they match
        // once trimmed and case is ignored, 3 when they differ.
        Checker checker = new StringMatchChecker.Factory().create();
        assertEquals(1, checker.check("md5", null, " 9E107D9D372BB6826BD81D3542A419D6\n", "9e107d9d372bb6826bd81d3542a419d6"));
        assertEquals(3, checker.check("md5", null, "9e107d9d", "9e107d9e"));
        // A null value checked against an empty expected string also gives 1.
        assertEquals(1, checker.check(null, null, null, ""));
    }

    @Test
    public void disposableReferenceReleasesItsValueOnce() {
        List<Object> released = new ArrayList<>();
        // releaseValue is the hook a subclass supplies; here it records each value it receives.
        DisposableReference ref = new DisposableReference("connection") {
            @Override
            public void releaseValue(Object value) {
                released.add(value);
            }
        };
        assertFalse(ref.isDisposed());
        ref.dispose();
        // The second dispose must not release again, so the value reaches releaseValue exactly
        // once.
        ref.dispose();
        assertTrue(ref.isDisposed());
        assertEquals(List.of("connection"), released);
        // A null value is refused at construction with NullPointerException.
        assertThrows(NullPointerException.class, () -> new DisposableReference(null) {
            @Override
            public void releaseValue(Object value) {
            }
        });
    }

    @Test
    public void emptyContextHoldsNothingAndStaysOne() throws Exception {
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        // On the empty context, fold returns the initial value without calling the operation.
        assertEquals("start", empty.fold("start", (acc, element) -> {
            throw new AssertionError("nothing to fold");
        }));
        assertNull(empty.get(ErrorHandler.Key));
        assertSame(empty, empty.minusKey(ErrorHandler.Key));
        // A proxy whose every method returns null is enough here, because adding any context to
        // the empty one is expected to give that same context back.
        CoroutineContext other = (CoroutineContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CoroutineContext.class}, (proxy, method, args) -> null);
        assertSame(other, empty.plus(other));
        assertThrows(NullPointerException.class, () -> empty.plus(null));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A serialization round trip must give back INSTANCE itself, so there stays one empty
        // context.
        new ObjectOutputStream(bytes).writeObject(empty);
        assertSame(empty, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
    }

    @Test
    public void throwOnFailureRethrowsTheFailuresException() {
        // A plain value is not a failure and passes without throwing.
        ResultKt.throwOnFailure("value");
        IOException cause = new IOException("line file gone");
        try {
            // The failure built from cause must rethrow cause itself. fail() covers the case where
            // nothing is thrown: its AssertionError is caught below and then fails assertSame.
            ResultKt.throwOnFailure(ResultKt.createFailure(cause));
            fail();
        } catch (Throwable thrown) {
            assertSame(cause, thrown);
        }
        assertThrows(NullPointerException.class, () -> ResultKt.createFailure(null));
    }

    @Test
    public void reverseNaturalOrderSortsDescendingAndReversesToAscending() {
        List<Integer> numbers = new ArrayList<>(List.of(1, 3, 2));
        numbers.sort(ReverseNaturalOrder.INSTANCE);
        assertEquals(List.of(3, 2, 1), numbers);
        // Reversing the reverse order gives ascending order.
        numbers.sort(ReverseNaturalOrder.INSTANCE.reversed());
        assertEquals(List.of(1, 2, 3), numbers);
    }

    @Test
    public void singletonSetHoldsOneElementNullIncluded() {
        Set set = SetUtils.singletonSet("a");
        assertEquals(Set.of("a"), set);
        // The set is read-only, so add throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> set.add("b"));
        // null is allowed as the single element, and the result equals
        // Collections.singleton(null).
        assertEquals(Collections.singleton(null), SetUtils.singletonSet(null));
    }

    @Test
    public void emitterHandsValueAndCallbackToTheCollector() {
        List<Object> got = new ArrayList<>();
        Continuation callback = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        // The collector records what it is handed and returns a marker. This shows that invoke
        // passes the value and the continuation through and returns the collector's result.
        FlowCollector collector = (value, cb) -> {
            got.add(value);
            got.add(cb);
            return "emitted";
        };
        // invoke takes the collector, the value and the continuation, in that order.
        assertEquals("emitted", EmitterHolder.getEmitter().invoke(collector, "line", callback));
        assertEquals(Arrays.asList("line", callback), got);
    }

    @Test
    public void predicateAdapterCombines() {
        // Built with no arguments, the adapter tests for null; negate, or and and combine it like
        // any androidx Predicate.
        PredicateAdapter isNull = new PredicateAdapter();
        Predicate isA = "a"::equals;
        assertTrue(isNull.test(null));
        assertFalse(isNull.test("a"));
        assertTrue(isNull.negate().test("a"));
        assertFalse(isNull.negate().test(null));
        assertTrue(isNull.or(isA).test("a"));
        assertTrue(isNull.or(isA).test(null));
        assertFalse(isNull.or(isA).test("b"));
        // The and with isA is false for null, since isA rejects null; the and with an always-true
        // predicate is true.
        assertFalse(isNull.and(isA).test(null));
        assertTrue(isNull.and(value -> true).test(null));
    }
}
