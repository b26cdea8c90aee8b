package host;

// stands in for the host game's entity class, the first parameter of the
// render hook
public class Entity {
}
