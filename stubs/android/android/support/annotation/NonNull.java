// Stand-in for android.support.annotation.NonNull (support-v4 r7 does not have it).
package android.support.annotation;

public @interface NonNull {
}
