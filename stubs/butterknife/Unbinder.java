/*
 * Stand-in for ButterKnife's Unbinder (the runtime is served only as an AAR).
 */
package butterknife;

/**
 * Has no EMPTY constant, unlike ButterKnife's Unbinder.
 */
public interface Unbinder {
    void unbind();
}
