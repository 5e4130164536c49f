// Jackal main class
public class Main {
}
