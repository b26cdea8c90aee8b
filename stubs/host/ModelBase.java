package host;

// stands in for the host game's model base class: the owner that the
// generated class hands to each new model part
public class ModelBase {
}
