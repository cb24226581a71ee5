/*
 * Two JUnit tests, each asserting that 2 + 2 equals 4 without touching any app class.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import org.junit.Assert;
import org.junit.Test;

/**
 * Ejemplo de prueba unitaria.
 */
public class ExampleUnitTest {
    @Test
    public void addition_isCorrect() {
        Assert.assertEquals(4, 2 + 2);
    }

    @Test
    public void getPieceById(){
        Assert.assertEquals(4, 2 + 2);
    }
}
