package app.core;

import java.lang.reflect.Type;

public final class LambdaRenderer {
    private LambdaRenderer() {
    }

    /**
     * Renders a lambda as its function type, e.g. "Function2<Object, Object, Object>"; a lambda
     * class with no function interface renders as "lambda/N" with its arity.
     */
    public static String render(LambdaImpl lambda) {
        for (Type type : lambda.getClass().getGenericInterfaces()) {
            String name = type.getTypeName();
            if (name.startsWith("kotlin.jvm.functions.")) {
                return name.replace("kotlin.jvm.functions.", "").replace("java.lang.", "");
            }
        }
        return "lambda/" + lambda.getArity();
    }
}
