// Stand-in for Google Play services' Task: the result of an operation that, in this stand-in,
// is always already complete (built by Tasks.forResult / Tasks.forException).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    /** The listener is called on the main thread, after the caller returns, as the real one does. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
