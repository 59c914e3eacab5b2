/*
 * Stand-in for a Subiekt GT Sfera sales document, here only the customer order "ZK" (SuDokument,
 * with its positions SuPozycje, SuPozycja): zapisz() gives it the next number of the ZK type
 * (sl_TypDokumentu) and writes dok__Dokument and dok_Pozycja; with a reservation it reserves the
 * ordered goods (not services) in its warehouse (tw_Stan.st_StanRez).
 */
package stubs.subiekt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com4j.Com4jObject;
import gt.insert.SuDokument;
import gt.insert.SuPozycja;
import gt.insert.SuPozycje;
import gt.insert.Towar;
import gt.insert.TowarRodzajEnum;

public class Document extends ComObject implements SuDokument, SuPozycje {

    /** sl_TypDokumentu.td_Id of ZK */
    private static final int ZK = 16;

    private final SubiektApp app;
    private final Map<String, Object> dok = new LinkedHashMap<>();
    private final List<Position> positions = new ArrayList<>();

    Document(SubiektApp app) {
        this.app = app;
        dok.put("dok_Typ", ZK);
        dok.put("dok_MagId", app.magazyn());
        dok.put("dok_DataWyst", new java.sql.Date(System.currentTimeMillis()));
        dok.put("dok_Rezerwacja", 0);
        dok.put("dok_CenyLiczoneBrutto", 1);
        dok.put("dok_WalutaSymbol", "PLN");
        dok.put("dok_WalutaKurs", 1.0);
    }

    public void kontrahentId(Object kontrahentId) {
        dok.put("dok_OdbiorcaId", kontrahentId);
    }

    public void liczonyOdCenBrutto(boolean liczonyOdCenBrutto) {
        dok.put("dok_CenyLiczoneBrutto", liczonyOdCenBrutto ? 1 : 0);
    }

    public void uwagi(String uwagi) {
        dok.put("dok_Uwagi", uwagi);
    }

    public void rezerwacja(boolean rezerwacja) {
        dok.put("dok_Rezerwacja", rezerwacja ? 1 : 0);
    }

    /** A date, or its text "yyyy-MM-dd[ hh:mm:ss]". */
    public void dataWystawienia(Object data) {
        dok.put("dok_DataWyst", data);
    }

    public void terminRealizacji(Object termin) {
        dok.put("dok_TerminRealizacji", termin);
    }

    public void numerOryginalny(Object numer) {
        dok.put("dok_NrPelnyOryg", String.valueOf(numer));
    }

    public void walutaSymbol(String symbol) {
        dok.put("dok_WalutaSymbol", symbol);
    }

    public void walutaKurs(Float kurs) {
        dok.put("dok_WalutaKurs", kurs);
    }

    public SuPozycje pozycje() {
        return this;
    }

    /** A position of the item (a Towar or its identifier); a blocked item can't be added. */
    public Com4jObject dodaj(Object towar) {
        Item item = Item.load(app, "tw_Id", towar instanceof Towar ? ((Towar) towar).identyfikator() : towar);
        if (!(Boolean) item.aktywny()) {
            throw new SferaException("Towar " + item.symbol() + " jest zablokowany.", FAIL);
        }
        Position position = new Position(item);
        positions.add(position);
        return position;
    }

    public void zapisz() {
        app.update("UPDATE sl_TypDokumentu SET td_OstatniNumer = td_OstatniNumer + 1 WHERE td_Id = ?", ZK);
        Map<String, Object> type = app.row("SELECT td_Format, td_OstatniNumer FROM sl_TypDokumentu WHERE td_Id = ?", ZK);
        dok.put("dok_NrPelny", ((String) type.get("td_Format")).replace("<NR>", type.get("td_OstatniNumer").toString())
                .replace("<ROK>", String.valueOf(dok.get("dok_DataWyst")).substring(0, 4)));
        double total = 0;
        for (Position p : positions) {
            total += p.value();
        }
        dok.put("dok_WartBrutto", total);
        Integer id = app.insert("dok__Dokument", dok);
        for (Position p : positions) {
            p.ob.put("ob_DokHanId", id);
            app.insert("dok_Pozycja", p.ob);
            if (dok.get("dok_Rezerwacja").equals(1) && p.goods) {
                app.update("UPDATE tw_Stan SET st_StanRez = st_StanRez + ? WHERE st_TowId = ? AND st_MagId = ?",
                        p.ob.get("ob_Ilosc"), p.ob.get("ob_TowId"), dok.get("dok_MagId"));
            }
        }
        positions.clear();
    }

    /**
     * Stand-in for a Sfera document position (SuPozycja): quantity 1 and the item's unit, VAT and
     * price of level 1 until set; its gross value is price x quantity less the discount, unless
     * set itself (the price then follows from it).
     */
    static class Position extends ComObject implements SuPozycja {
        final Map<String, Object> ob = new LinkedHashMap<>();
        final boolean goods;
        private Double wartosc;

        Position(Item item) {
            goods = item.rodzaj().equals(TowarRodzajEnum.gtaTowarRodzajTowar.comEnumValue());
            ob.put("ob_TowId", item.identyfikator());
            ob.put("ob_Ilosc", 1.0);
            ob.put("ob_Jm", item.sprzedazJm());
            ob.put("ob_CenaBrutto", item.price() == null ? 0.0 : item.price());
            ob.put("ob_Rabat", 0.0);
            ob.put("ob_VatId", item.sprzedazVatId());
        }

        double value() {
            double ilosc = (Double) ob.get("ob_Ilosc");
            if (wartosc == null) {
                wartosc = Math.round((Double) ob.get("ob_CenaBrutto") * ilosc * (100 - (Double) ob.get("ob_Rabat"))) / 100.0;
            } else {
                ob.put("ob_CenaBrutto", wartosc / ilosc);
            }
            ob.put("ob_WartBrutto", wartosc);
            return wartosc;
        }

        public void wartoscBruttoPoRabacie(Double wartosc) {
            this.wartosc = wartosc;
        }

        public void vatId(Integer vatId) {
            ob.put("ob_VatId", vatId);
        }

        public void iloscJm(Double ilosc) {
            ob.put("ob_Ilosc", ilosc);
        }

        public void cenaBruttoPrzedRabatem(double cena) {
            ob.put("ob_CenaBrutto", cena);
        }

        public void jm(String jm) {
            ob.put("ob_Jm", jm);
        }

        public void rabatProcent(Double rabat) {
            ob.put("ob_Rabat", rabat);
        }

        public void opis(String opis) {
            ob.put("ob_Opis", opis);
        }
    }
}
