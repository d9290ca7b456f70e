package pl.edu.agh.geist.micromaps;

/**
 * Stand-in for the maker's micromaps library, which is not served: only the type is used.
 */
public class User {
}
