/*
 * Drives the two SignaturePresenterImpl chains that make a signature file from a page group. One
 * chain takes an existing member as signee; the other has the server create the signee from a
 * name. The view is a dynamic proxy that logs every view method name into calls and keeps any
 * SignatureFile argument in shown, so a test sees both the order of view calls and the file the
 * view got. setUp seeds binder B1 with a file already named "Contract", a group G1 with two pages
 * and a member M1.
 */
package com.belrazo.binder.ui.pageview;

import static org.junit.Assert.*;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.BaseMember;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.annotation.model.AnnotationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignatureChainTest {
    /**
     * A true last argument ends in onSignatureCreated and false ends in onSignatureSaved. Both
     * sequences hide the progress first.
     */
    private static final List<String> CREATED = List.of("hideProgress", "onSignatureCreated");
    private static final List<String> SAVED = List.of("hideProgress", "onSignatureSaved");
    private final SignaturePresenterImpl presenter = new SignaturePresenterImpl();
    private final List<String> calls = new ArrayList<>();
    private SignatureFile shown;

    @Before
    public void setUp() throws Exception {
        Servers.start("""
                {"user_id": "U1", "objects": {"B1": {"files": ["F1"], "items": {
                  "F1": {"name": "Contract"}, "G1": {"name": "Contract", "pages": ["P1", "P2"]},
                  "P1": {}, "P2": {}, "M1": {"name": "Ann"}}}}}
                """);
        // The proxy returns null for every call. Methods without parameters arrive with null args,
        // so args is checked before its first element is read.
        presenter.attachView((PageGroupView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PageGroupView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (args != null && args[0] instanceof SignatureFile) {
                        shown = (SignatureFile) args[0];
                    }
                    return null;
                }));
        // The presenter needs its board set before either chain can run.
        presenter.setPageGroup(board("B1"));
    }

    private static Board board(String id) {
        Board board = new Board();
        board.setObjectId(id);
        return board;
    }

    /**
     * The object id is always B1, so an unknown item id such as G9 means an unknown group inside a
     * known board.
     */
    private static FileEntity group(String id) {
        FileEntity group = new FileEntity();
        group.setObjectId("B1");
        group.setId(id);
        return group;
    }

    @Test
    public void memberSigneeIsSavedAndCreatedOnFileUnderFreeName() {
        BaseMember ann = new BaseMember("B1", "M1");
        presenter.createSignatureFile(group("G1"), ann, true);
        assertEquals(CREATED, calls);
        assertSame(presenter.signatureFile, shown);
        // "Contract" is already taken by F1, so the new file gets "Contract (1)", and the second
        // call below gets "Contract (2)". The file copies G1's two pages.
        assertEquals("Contract (1)", shown.getName());
        assertEquals(2, shown.getPageCount());
        // The signee is kept in the AnnotationModel singleton, and the file's first signee is
        // member M1.
        assertSame(ann, AnnotationModel.getInstance().getSignee());
        assertEquals("M1", shown.listSignees().get(0).getMember().getId());

        calls.clear();
        presenter.createSignatureFile(group("G1"), ann, false);
        assertEquals(SAVED, calls);
        assertEquals("Contract (2)", shown.getName());
    }

    @Test
    public void signeeNameChainSavesTheMemberTheServerMade() {
        // For a name, the server creates a member "Bob". The file's signee must have that new
        // member's id, and AnnotationModel keeps both the name and the member.
        presenter.createSignatureFileForUpload(group("G1"), "Bob", true);
        assertEquals(CREATED, calls);
        assertEquals("Contract (1)", shown.getName());
        assertEquals("Bob", AnnotationModel.getInstance().getSigneeName());
        BaseMember bob = AnnotationModel.getInstance().getSignee();
        assertEquals("Bob", bob.getName());
        assertEquals(bob.getId(), shown.listSignees().get(0).getMember().getId());
    }

    @Test
    public void withoutSigneeViewIsToldAtOnce() {
        // With a null member or an empty name, no signee step runs and the file has no signees,
        // yet the view still gets the usual sequence.
        presenter.createSignatureFile(group("G1"), null, true);
        assertEquals(CREATED, calls);
        assertTrue(shown.listSignees().isEmpty());

        calls.clear();
        presenter.createSignatureFileForUpload(group("G1"), "", false);
        assertEquals(SAVED, calls);
        assertTrue(shown.listSignees().isEmpty());
    }

    @Test
    public void failingStepHidesProgressThenShowsErrorOnlyWhileAttached() {
        List<String> failed = List.of("hideProgress", "showErrorMessage");
        // B9 has no data, so no free name can be found. Both chains end with hideProgress followed
        // by showErrorMessage.
        presenter.setPageGroup(board("B9"));
        presenter.createSignatureFile(group("G1"), null, true);
        assertEquals("no free name in an unknown board", failed, calls);
        calls.clear();
        presenter.createSignatureFileForUpload(group("G1"), "Bob", true);
        assertEquals("no free name for an upload", failed, calls);

        calls.clear();
        presenter.setPageGroup(board("B1"));
        // With B1 restored, an unknown group G9 and an unknown member M9 fail in the same way at
        // later steps.
        presenter.createSignatureFileForUpload(group("G9"), "Bob", true);
        assertEquals("unknown page group", failed, calls);

        calls.clear();
        presenter.createSignatureFile(group("G1"), new BaseMember("B1", "M9"), true);
        assertEquals("signee of an unknown member", failed, calls);

        calls.clear();
        // After detachView, the same failures make no view calls at all.
        presenter.detachView();
        presenter.createSignatureFile(group("G1"), new BaseMember("B1", "M9"), true);
        presenter.createSignatureFileForUpload(group("G9"), "Bob", true);
        assertTrue(calls.isEmpty());
    }
}
