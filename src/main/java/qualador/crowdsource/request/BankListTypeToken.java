/*
 * Gson type token that carries the generic type List<Bank>, which a plain class literal cannot
 * express.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.Bank;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BankListTypeToken extends TypeToken<List<Bank>> {
    BankListTypeToken(BankAllRequest este) {

    }
}
